/*
 * Holds one chat message as nine String fields: message id, sender and receiver ids and names, the
 * ticket it belongs to, the text, a date and a read status. The constructor sets all nine at once,
 * and each field has a plain getter and setter. Nothing is parsed or checked, so any field may be
 * null. Being Serializable, an instance can travel in an Intent or Bundle extra.
 */
package com.app.opperaprovider.been;

import java.io.Serializable;

public class ChatListBeen implements Serializable {

    /**
     * Date and read status are kept as raw strings, so callers must convert them if they need a
     * date or a flag.
     */
    private String Id, SenderId, Sender, ReceiverId, Receiver, TicketId, Message, Date, ReadStatus;

    public ChatListBeen(String id, String senderId, String sender, String receiverId, String receiver, String ticketId, String message, String date, String readStatus) {
        Id = id;
        SenderId = senderId;
        Sender = sender;
        ReceiverId = receiverId;
        Receiver = receiver;
        TicketId = ticketId;
        Message = message;
        Date = date;
        ReadStatus = readStatus;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getSenderId() {
        return SenderId;
    }

    public void setSenderId(String senderId) {
        SenderId = senderId;
    }

    public String getSender() {
        return Sender;
    }

    public void setSender(String sender) {
        Sender = sender;
    }

    public String getReceiverId() {
        return ReceiverId;
    }

    public void setReceiverId(String receiverId) {
        ReceiverId = receiverId;
    }

    public String getReceiver() {
        return Receiver;
    }

    public void setReceiver(String receiver) {
        Receiver = receiver;
    }

    public String getTicketId() {
        return TicketId;
    }

    public void setTicketId(String ticketId) {
        TicketId = ticketId;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getReadStatus() {
        return ReadStatus;
    }

    public void setReadStatus(String readStatus) {
        ReadStatus = readStatus;
    }
}

/*
 * A plain mutable holder with no constructor: code that builds a message fills each field through
 * its setter, and readers of the row get them back through the getters.
 */
package com.obvotra.glib.chaui.bean;

/**
 * One row of a chat: who sent it ("right" = me, "left" = store or support, other = rider),
 * its type, body and delivery state.
 */
public class Message {
    private String uuid;
    private String msgId;
    private MsgType msgType;
    /**
     * MsgBody declares no methods, so a reader must cast body to its concrete class to get at the
     * content.
     */
    private MsgBody body;
    /**
     * Null until set; once set it holds one of SENDING, FAILED or SENT.
     */
    private MsgSendStatus sentStatus;
    private String senderId;
    private String targetId;
    /**
     * sentTime is a number and sendTime below is text; they are separate fields, so setting one
     * leaves the other unchanged.
     */
    private long sentTime;
    private String sendTime;
    /**
     * Transfer details kept apart from body; null unless setTransfer is called.
     */
    private TransferBean transfer;

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public MsgType getMsgType() { return msgType; }
    public void setMsgType(MsgType msgType) { this.msgType = msgType; }
    public MsgBody getBody() { return body; }
    public void setBody(MsgBody body) { this.body = body; }
    public MsgSendStatus getSentStatus() { return sentStatus; }
    public void setSentStatus(MsgSendStatus sentStatus) { this.sentStatus = sentStatus; }
    public String getSenderId() { return senderId; }
    public void setSenderId(String senderId) { this.senderId = senderId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public void setSentTime(long sentTime) { this.sentTime = sentTime; }
    public String getSendTime() { return sendTime; }
    public void setSendTime(String sendTime) { this.sendTime = sendTime; }
    public TransferBean getTransfer() { return transfer; }
    public void setTransfer(TransferBean transfer) { this.transfer = transfer; }

    /**
     * 转账信息
     */
    public static class TransferBean {
        private String id;
        private String amount;
        private String remark;
        private String receive;

        /**
         * The constructor is the only way to fill the four fields; remark and receive have getters
         * here, while id and amount do not.
         */
        public TransferBean(String id, String amount, String remark, String receive) {
            this.id = id;
            this.amount = amount;
            this.remark = remark;
            this.receive = receive;
        }

        public String getReceive() { return receive; }
        public String getRemark() { return remark; }
    }
}

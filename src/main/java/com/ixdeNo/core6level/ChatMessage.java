package com.ixdeNo.core6level;

/**
 * One support-chat message as chat.php lists it; source is "client" for the user's own messages,
 * image names the uploaded media file and m_type its kind ("image", "audio" or "").
 */
public class ChatMessage {

    private String id;
    private String hId;
    private String uId;
    private String message;
    private String image;
    private String mType;
    private String dateTime;
    private String source;

    public ChatMessage(String id, String h_id, String u_id, String message, String image, String m_type, String date_time, String source) {
        this.id = id;
        this.hId = h_id;
        this.uId = u_id;
        this.message = message;
        this.image = image;
        this.mType = m_type;
        this.dateTime = date_time;
        this.source = source;
    }

    public String getSender() {
        return source;
    }

    public String getMessage() {
        return message;
    }

    public String getMediaName() {
        return image;
    }

    public String getMediaType() {
        return mType;
    }

    public String getTime() {
        return dateTime;
    }
}

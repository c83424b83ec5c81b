/*
 * Push-message model that extends ContentUri, so a notification carries a title, a body and the
 * ids that locate the content it points to. parseGcmMessage fills it from the message Bundle.
 * Custom serialization writes the inherited ids along with the title and message.
 */
package com.brirarex.martyrimambouti.models.server;

import android.os.Bundle;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Holds information about GCM messages
 */
public class GcmMessage extends ContentUri implements Serializable {
    private static final long serialVersionUID = 2452424510565596154L;
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_TYPE = "content_type";
    private static final String KEY_SECTION_ID = "content_section";
    private static final String KEY_SERIE_ID = "content_serie";
    private static final String KEY_FILE_ID = "content_file";
    private String title = "";
    private String message = "";

    public GcmMessage() {
        super();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Every key is optional. A missing key, or an id value that is not a decimal integer such as
     * "abc" or null, leaves the field at its default: an empty title or message, or -1 for an id.
     * For example, a message with only a type and a section id resolves to a section in
     * getContentSpecificType.
     */
    public static GcmMessage parseGcmMessage(Bundle msg) {
        GcmMessage result = new GcmMessage();
        if (msg.containsKey(KEY_TITLE)) {
            result.setTitle(msg.getString(KEY_TITLE));
        }
        if (msg.containsKey(KEY_MESSAGE)) {
            result.setMessage(msg.getString(KEY_MESSAGE));
        }
        if (msg.containsKey(KEY_TYPE)) {
            try {
                result.setContentTypeId(Integer.parseInt(msg.getString(KEY_TYPE)));
            } catch (NumberFormatException e) {
            }
        }
        if (msg.containsKey(KEY_SECTION_ID)) {
            try {
                result.setContentSectionId(Integer.parseInt(msg.getString(KEY_SECTION_ID)));
            } catch (NumberFormatException e) {
            }
        }
        if (msg.containsKey(KEY_SERIE_ID)) {
            try {
                result.setContentSerieId(Integer.parseInt(msg.getString(KEY_SERIE_ID)));
            } catch (NumberFormatException e) {
            }
        }
        if (msg.containsKey(KEY_FILE_ID)) {
            try {
                result.setContentId(Integer.parseInt(msg.getString(KEY_FILE_ID)));
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    // SERIALIZATION
    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
        ois.defaultReadObject();
        this.setContentTypeId(ois.readInt());
        this.setContentSectionId(ois.readInt());
        this.setContentSerieId(ois.readInt());
        this.setContentId(ois.readInt());
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        oos.writeInt(this.getContentTypeId());
        oos.writeInt(this.getContentSectionId());
        oos.writeInt(this.getContentSerieId());
        oos.writeInt(this.getContentId());
    }
}

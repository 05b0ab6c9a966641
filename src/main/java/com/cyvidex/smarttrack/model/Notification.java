/*
 * Contract each notification type implements: an int id, a Date, a title, a message and a DateTime
 * form of its time.
 */
package com.cyvidex.smarttrack.model;

import com.cyvidex.smarttrack.utils.DateTime;

import java.util.Date;

public interface Notification {
    int getId();

    Date getDate();

    String getTitle();

    String getMessage();

    DateTime getDateTimeFormatted();

}

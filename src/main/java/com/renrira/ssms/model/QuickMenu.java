/*
 * Describes one quick-menu tile: title, icon, optional drawable, background, optional message and
 * the Class it points to. It also carries a notification count. Changing the count fires a
 * "notification_count" event through PropertyChangeSupport, and at most one listener registered
 * through addPropertyChangeListener is kept at a time.
 */
package com.renrira.ssms.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class QuickMenu {

    private String title;
    private int icon;
    private int drawable;
    private String message;
    private int background;
    private Class clazz;
    private int notificationCount;

    /**
     * Fires events with this QuickMenu as the source.
     */
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    /**
     * The full form, which also sets a drawable resource.
     */
    public QuickMenu(int icon, int drawable, int background, String title, Class clazz) {
        this.icon = icon;
        this.drawable = drawable;
        this.background = background;
        this.title = title;
        this.clazz = clazz;
    }

    /**
     * Leaves drawable at 0 and message at null.
     */
    public QuickMenu(int icon, int background, String title, Class clazz) {
        this.icon = icon;
        this.background = background;
        this.title = title;
        this.clazz = clazz;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;

        // Passing -1 as the old value makes PropertyChangeSupport fire for every count except -1,
        // even when the count has not changed. Setting 3 twice fires twice, while setting -1 fires
        // nothing because old and new are equal.
        pcs.firePropertyChange("notification_count", -1, notificationCount);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public Class getClazz() {
        return clazz;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    /**
     * Keeps the one listener that this class registers itself, so it can be swapped out later.
     */
    private PropertyChangeListener listener;

    // Replaces the previously registered listener with the new one
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Removing the stored listener first means setting a second listener never leaves the
        // first one still getting events.
        if (this.listener != null) {
            removePropertyChangeListener(this.listener);
        }
        this.listener = listener;
        pcs.addPropertyChangeListener(listener);
    }

    /**
     * This removes the listener from pcs but leaves the stored listener field as it was.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

/* Stand-in for the versionchecklib update checker (not served by a registry): look of the download notification. */
package com.allenliu.versionchecklib.v2.builder;

/**
 * Values are only stored and never read, while the library builds its download notification from
 * them.
 */
public class NotificationBuilder {
    int icon;
    String ticker;
    String contentTitle;
    String contentText;
    boolean ringtone;

    public static NotificationBuilder create() {
        return new NotificationBuilder();
    }

    public NotificationBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public NotificationBuilder setTicker(String ticker) {
        this.ticker = ticker;
        return this;
    }

    public NotificationBuilder setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
        return this;
    }

    public NotificationBuilder setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public NotificationBuilder setRingtone(boolean ringtone) {
        this.ringtone = ringtone;
        return this;
    }
}

// Stand-in for Crashlytics Answers' ContentViewEvent (an analytics service, not rebuilt here).
package com.crashlytics.android.answers;

public class ContentViewEvent {
    String contentName;

    public ContentViewEvent putContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }
}

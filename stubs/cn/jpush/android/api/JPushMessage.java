/*
 * Stand-in for the JPush client SDK, which no registry here serves: the answer to one tag or
 * alias call.
 */
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {
    private final int sequence;
    private final int errorCode;
    private final Set<String> tags;
    private final String alias;

    public JPushMessage(final int sequence, final int errorCode, final Set<String> tags, final String alias) {
        this.sequence = sequence;
        this.errorCode = errorCode;
        this.tags = tags;
        this.alias = alias;
    }

    public int getSequence() {
        return sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Set<String> getTags() {
        return tags;
    }

    public String getAlias() {
        return alias;
    }
}

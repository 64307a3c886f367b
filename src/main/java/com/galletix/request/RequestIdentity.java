/*
 * Stores the session id, user id and agent name shared by every request. All three start null and
 * are filled by BaseRequest.applyIdentity or the public setters, and subclasses pass the first two
 * as basic-auth credentials.
 */
package com.galletix.request;

public abstract class RequestIdentity<R> {

    private String sessionId;
    private String userId;
    private String agentName;

    protected RequestIdentity() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

}

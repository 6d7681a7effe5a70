/*
 * Responses for uploads that stopped before any request. Only info is set, so success stays false
 * and httpCode stays 0.
 */
package unnamed;

/**
 * Outcomes of apm uploads that never reached the server.
 */
public final class ApmResults {
    public static ApmResponse failed(String info) {
        ApmResponse response = new ApmResponse();
        response.setInfo(info);
        return response;
    }

    public static ApmResponse libraryNotLoaded() {
        return failed("apm library not loaded");
    }

    public static ApmResponse canceled() {
        return failed("canceled");
    }

    public static ApmResponse gdprBlocked() {
        return failed("gdpr");
    }
}

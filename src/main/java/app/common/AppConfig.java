package app.common;

/**
 * The session of the signed-in member and the app's settings, shared as static fields.
 */
public class AppConfig {
    // Kept with its "Bearer " prefix and sent as the Authorization header.
    public static String token = "";
    public static String buildingId;
    public static String buildingName;
    public static String buildingValidate;
    public static String firstName;
    public static String lastName;
    // "M" or "MR" for a manager.
    public static String userType;
    // Rows in one page of a list, as the server sends them.
    public static int pageSize = 20;
    // The server's address.
    public static String baseUrl = "http://127.0.0.1:8088/";
}

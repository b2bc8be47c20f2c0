package mellania.model;

/**
 * The logged-in user; the callers know only the id and the name and pass "" for the rest.
 */
public class UserInfo {
    private String userId;
    private String name;
    private String email;
    private String phone;
    private String image;
    private String token;

    public UserInfo(String userId, String name, String email, String phone, String image, String token) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.image = image;
        this.token = token;
    }
}

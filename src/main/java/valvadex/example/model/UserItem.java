/*
 * Holds one person's profile fields as plain Strings, written by setters and read by getters with
 * no checking, so a field that was never set reads back as null.
 */
package valvadex.example.model;

/**
 * One applicant for a job.
 */
public class UserItem {

    /**
     * userImage and userResume are kept as text, so a caller must turn them into a picture or a
     * file itself.
     */
    private String userId, name, email, phone, city, userImage, userResume;

    public void setUserId(String userId) { this.userId = userId; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }

    public String getUserImage() { return userImage; }
    public void setUserImage(String userImage) { this.userImage = userImage; }

    public String getUserResume() { return userResume; }
    public void setUserResume(String userResume) { this.userResume = userResume; }
}

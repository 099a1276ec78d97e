// Stand-in for the Facebook SDK's Profile (not served here): the logged-in user's id, name and gender.
package com.facebook;

public class Profile {
    private static Profile current;
    private final String id;
    private final String name;
    private final String gender;

    public Profile(String id, String name, String gender) {
        this.id = id;
        this.name = name;
        this.gender = gender;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }
}

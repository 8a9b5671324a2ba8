/*
 * Holds one parsed entry of ChooseBook's list. Both fields are set once in the constructor and
 * there are no setters, so an instance never changes.
 */
package com.ralreto.www.genie;

/**
 * One book of the reading list: its title and the serial that names its document.
 */
public class Movie {
    private String title;
    private String serial;

    public Movie(String title, String serial) {
        this.title = title;
        this.serial = serial;
    }

    public String getTitle() {
        return title;
    }

    public String getSerial() {
        return serial;
    }
}

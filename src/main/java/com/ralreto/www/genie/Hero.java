/*
 * Holds one item's image resource id, name, team text and section flag. They are set once in the
 * constructor and read back through getters.
 */
package com.ralreto.www.genie;

public class Hero {
    int image;
    String name;
    String team;
    Boolean section;

    //constructor
    public Hero(int image, String name, String team,boolean section) {
        this.image = image;
        this.name = name;
        this.team = team;
        // The boolean argument is boxed into the Boolean field, so getSection never returns null
        // for objects built here.
        this.section = section;

    }

    public int getImage() { return image; }

    //getters
    public String getName() {
        return name;
    }

    public String getTeam() {
        return team;
    }

    public Boolean getSection() { return section; }
}

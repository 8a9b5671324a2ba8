/*
 * Holds the data for one coupon row: title, locality, a date string, pin number, latitude and
 * longitude as boxed Doubles, and a pin serial. The fields are package-visible and boxed, so any
 * of them can be null. The getters return values exactly as stored. CouponAdapter reads the text
 * fields for display and the coordinates to build a map URI.
 */
package com.ralreto.www.genie;

public class Coupons {

    String title;
    String locality;
    String jdate;
    String pinno;

    /**
     * CouponAdapter concatenates these into a geo URI, where a null value would print as the text
     * "null".
     */
    Double mylat;
    Double mylang;
    Integer pinserial;

    /**
     * Leaves every field null until the setters fill it.
     */
    public Coupons(){


    }

    /**
     * Arguments are taken in field order, with latitude before longitude.
     */
    public Coupons(String title, String locality, String jdate, String pinno, Double mylat, Double mylang, Integer pinserial) {
        this.title = title;
        this.locality = locality;
        this.jdate = jdate;
        this.pinno = pinno;
        this.mylat = mylat;
        this.mylang = mylang;
        this.pinserial = pinserial;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getJdate() {
        return jdate;
    }

    public void setJdate(String jdate) {
        this.jdate = jdate;
    }

    public String getPinno() {
        return pinno;
    }

    public void setPinno(String pinno) {
        this.pinno = pinno;
    }

    public Double getMylat() {
        return mylat;
    }

    public void setMylat(Double mylat) {
        this.mylat = mylat;
    }

    public Double getMylang() {
        return mylang;
    }

    public void setMylang(Double mylang) {
        this.mylang = mylang;
    }

    public Integer getPinserial() {
        return pinserial;
    }

    public void setPinserial(Integer pinserial) {
        this.pinserial = pinserial;
    }
}

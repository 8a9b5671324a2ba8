/*
 * Only swaps page, and its constructor runs after Thirukkural's field initializer and before
 * onCreate loads the page.
 */
package com.ralreto.www.genie;

/**
 * The server's news page, shown as Thirukkural shows its page.
 */
public class ReadNews extends Thirukkural {
    public ReadNews() {
        page = "http://www.appserver.example/android/news.php";
    }
}

package com.ralreto.www.genie;

/**
 * UpgradeUser's form (member id, its name, cpin) posting to the activate endpoint: one of the
 * member's active tokens activates the named member.
 */
public class ActivateUser extends UpgradeUser {
    public ActivateUser() {
        actionUrl = "http://www.coupons.example/android/activate.php";
        doneMessage = "Activation Done";
    }
}

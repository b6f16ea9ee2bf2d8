/*
 * Carries the answer to one permission request, granting or denying the named permission.
 */
package com.yy.webservice.webwindow.webview;

public interface IWebViewPermissionCallback {
    void onGrant(String permission);

    void onDeny(String permission);
}

// Stand-in for upload-service 3.x's UploadNotificationConfig (that API is not served here): uploads show no notification.
package net.gotev.uploadservice;

public class UploadNotificationConfig {
}

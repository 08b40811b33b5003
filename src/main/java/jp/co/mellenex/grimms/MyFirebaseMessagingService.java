/*
 * Subclasses FirebaseMessagingService without overriding anything, so the base class handles every
 * message.
 */
package jp.co.mellenex.grimms;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
}

/*
 * Adds nothing to WebActivity1; it is a separate activity class with the same behaviour.
 */
package com.velderex.ConferenceApp.Activities;

public class WebActivity2 extends WebActivity1 {
}

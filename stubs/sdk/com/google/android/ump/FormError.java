// Stand-in for UMP's FormError (not served here): the stand-in's consent flows never fail.
package com.google.android.ump;

public class FormError {
}

// A plain stand-in for the Maps SDK's Circle, because the Maps SDK draws through Google Play
// services, which these machines lack. FragmentHome only declares a field of this type and never
// adds a circle, so the type has no members.
package com.google.android.gms.maps.model;

public final class Circle {
    private Circle() {
    }
}

// Stand-in for the Google Mobile Ads SDK internal annotation com.google.android.gms.internal.axo (the
// ad service is not rebuilt here): a marker for classes; it carries no meaning here.
package com.google.android.gms.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface axo {
}

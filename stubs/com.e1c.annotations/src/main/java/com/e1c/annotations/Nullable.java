// Stand-in for the outside module com.e1c.annotations.
package com.e1c.annotations;

public @interface Nullable {
}

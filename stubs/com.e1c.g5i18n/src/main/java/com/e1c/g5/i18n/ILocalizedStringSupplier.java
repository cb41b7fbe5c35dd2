// Stand-in for the outside module com.e1c.g5i18n.
package com.e1c.g5.i18n;

@FunctionalInterface
public interface ILocalizedStringSupplier {

	String get();
}

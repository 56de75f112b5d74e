// Stand-in for Play services' Api: names an API a GoogleApiClient is built with; nothing here
// needs the Google Play services app.
package com.google.android.gms.common.api;

/** O is the type of the options the API takes. */
public final class Api<O> {
}

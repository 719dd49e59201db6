/*
 * Passes a URI string from a fragment to a listener.
 */
package com.raldebex.apptivelearnplus.interfaces;

public interface OnFragmentInteractionListener {
    void onFragmentInteraction(String uri);
}

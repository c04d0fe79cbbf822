package dranenix.tigerunits;

/**
 * Set on the map in onMapReady as its map-loaded callback; does nothing.
 */
public final class UnitDetailActivity$EmptyMapCallback implements com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback {
    @Override
    public void onMapLoaded() {}
}

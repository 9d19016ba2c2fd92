// Stand-in for Vungle's VungleExtrasBuilder: puts the placement ids into the extras bundle.
package com.vungle.mediation;

import android.os.Bundle;

public class VungleExtrasBuilder {
    private final String[] m_rgstrPlacements;

    public VungleExtrasBuilder(String[] placements) {
        m_rgstrPlacements = placements;
    }

    public Bundle build() {
        Bundle objExtras = new Bundle();
        objExtras.putStringArray("placements", m_rgstrPlacements);
        return objExtras;
    }
}

package com.CyviTec.inquietos;

import android.app.Activity;

public final class DisabledAdNetwork extends AdNetwork {
    @Override // com.CyviTec.inquietos.AdNetwork
    protected final boolean isAvailable() {
        return false;
    }

    @Override // com.CyviTec.inquietos.AdNetwork
    protected final boolean onActivityCreated(Activity act) {
        return false;
    }

    @Override // com.CyviTec.inquietos.AdNetwork
    protected final void releaseNetworks() {
    }
}

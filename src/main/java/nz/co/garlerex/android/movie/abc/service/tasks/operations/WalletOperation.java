/*
 * Base for wallet operations, giving them a shared endpoint URL built from the host in the global
 * VistaSettings instance rather than from injected settings.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;

public abstract class WalletOperation extends ServiceOperation {
    public WalletOperation(VistaApplication application) {
        super(application);
    }

    protected String getUrl() {
        VistaSettings settings = VistaSettings.INSTANCE;
        return settings.getHostUrl() + "/WSVistaWebClient/RESTTicketing.svc/wallet";
    }
}

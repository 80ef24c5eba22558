/*
 * Registers the startup banner. A BannerRecorder receives a fixed multi-line text and the static
 * banner runtime config, and the supplier it returns is stored in the StartupContext under
 * proxykey35 for later tasks to read.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.BannerRecorder;
import io.quarkus.runtime.BannerRuntimeConfig;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;

public class BannerProcessor$recordBanner_1279842229 implements StartupTask {
    @Override
    public void deploy(final StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("BannerProcessor.recordBanner");
        deploy_0(startupContext, new Object[2]);
    }

    public void deploy_0(final StartupContext startupContext, final Object[] results) {
        results[1] = Config.BannerRuntimeConfig;
        results[0] = new BannerRecorder();
        // The text is passed exactly as written, with each line ending in \n, and the config comes
        // from slot 1.
        startupContext.putValue("proxykey35", ((BannerRecorder) results[0])
                .provideBannerSupplier(
                        "__  ____  __  _____   ___  __ ____  ______ \n --/ __ \\/ / / / _ | / _ \\/ //_/ / / / __/ \n -/ /_/ / /_/ / __ |/ , _/ ,< / /_/ /\\ \\   \n--\\___\\_\\____/_/ |_/_/|_/_/|_|\\____/___/   \n",
                        (BannerRuntimeConfig) results[1]));
    }
}

/*
 * Stand-in for the MRGS service (MRGS's servers are not reached here): starts the modules it is given
 * (AppsFlyer), logs under "MRGS" and answers the integration check from what it was started with.
 */
package games.my.mrgs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class MRGService
{
    private static MRGServiceParams sParams;
    private static List<MRGSModuleParams> sModules;
    private static MRGSIntegrationCheckListener sCheckListener;

    private MRGService()
    {
    }

    public static void service(Context context, MRGServiceParams params, List<MRGSModuleParams> modules)
    {
        sParams = params;
        sModules = new ArrayList<>(modules);
        Log.i("MRGS", "service started: project " + params.mProjectId + " on " + params.mPlatform
                + (params.mDebuggable ? ", debuggable" : "") + ", " + modules.size() + " module(s)");
        for (MRGSModuleParams module : sModules)
            module.start(context);
        if (sCheckListener != null)
            postCheck();
    }

    /**
     * The result reaches the listener on the main thread once the service has started.
     */
    public static void checkIntegration(MRGSIntegrationCheckListener listener)
    {
        sCheckListener = listener;
        if (sParams != null)
            postCheck();
    }

    private static void postCheck()
    {
        final MRGSIntegrationCheckListener listener = sCheckListener;
        sCheckListener = null;
        MRGSIntegrationCheckResult.Status status = MRGSIntegrationCheckResult.Status.DISABLED;
        StringBuilder text = new StringBuilder();
        if (sParams.mDebuggable)
        {
            boolean passed = !sParams.mProjectId.isEmpty() && !sParams.mSecret.isEmpty();
            text.append("MRGService: ").append(passed ? "OK" : "project id or secret missing");
            for (MRGSModuleParams module : sModules)
            {
                String problem = module.check();
                passed &= problem == null;
                text.append('\n').append(module.getClass().getSimpleName()).append(": ").append(problem == null ? "OK" : problem);
            }
            status = passed ? MRGSIntegrationCheckResult.Status.PASSED : MRGSIntegrationCheckResult.Status.FAILED;
        }
        final MRGSIntegrationCheckResult result = new MRGSIntegrationCheckResult(status, text.toString());
        Log.i("MRGS", "integration check " + status + (text.length() > 0 ? ": " + text : ""));
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(result));
    }
}

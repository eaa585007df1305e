package stub.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stub.server.ApprovalServer;

/**
 * The app's start outside `mvn test` (stubs/): brings up the stand-in approval server, then has
 * Robolectric, the host here, launch the manifest's launcher Activity (LaunchApp).
 * Argument: the server's port (default: any free one).
 */
public class StartApp {
    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        ApprovalServer server = new ApprovalServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, "stubs/server-data.json");
        System.setProperty("approval.server", server.base());
        System.out.println("stand-in server on " + server.base());
        Result result = JUnitCore.runClasses(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

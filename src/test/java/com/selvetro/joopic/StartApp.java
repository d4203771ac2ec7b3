package com.selvetro.joopic;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (start.sh runs it; surefire leaves it out of "mvn test" because its name does
 * not end in Test): starts the cloud stand-in, launches the app from its launcher icon, lets it
 * run to the screen it reaches, prints that screen and saves a screenshot of it.
 * <p>
 * System properties: start.user=loginId:password[,...] adds users to the stand-in;
 * start.login=loginId:password signs in through the app's own login screen first (adding that
 * user to the stand-in unless start.user names users), then leaves the app and launches it again;
 * start.png (default target/start/screen.png) and start.out (default target/start/screen.txt) say
 * where the screenshot and the printed screen go.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        String users = System.getProperty("start.user", "");
        String login = System.getProperty("start.login", "");
        File png = new File(System.getProperty("start.png", "target/start/screen.png")).getAbsoluteFile();
        File out = new File(System.getProperty("start.out", "target/start/screen.txt")).getAbsoluteFile();

        AppRunner app = new AppRunner();
        try {
            StringBuilder report = new StringBuilder();
            report.append("cloud stand-in: ").append(app.server.getBaseUrl()).append('\n');
            if (users.isEmpty()) {
                users = login;
            }
            for (String spec : users.split(",")) {
                if (!spec.trim().isEmpty()) {
                    String[] idAndPassword = credentials(spec.trim());
                    app.server.addUser(idAndPassword[0], idAndPassword[1]);
                    report.append("stand-in user: ").append(idAndPassword[0]).append('\n');
                }
            }
            app.launchFromLauncher();
            app.settle();
            if (!login.isEmpty()) {
                String[] idAndPassword = credentials(login);
                report.append("\n== launched, before login ==\n").append(app.describe());
                app.loginThroughApp(idAndPassword[0], idAndPassword[1]);
                report.append("\n== after login as ").append(idAndPassword[0]).append(" ==\n").append(app.describe());
                app.restartFromLauncher();
                app.settle();
                report.append("\n== launched again ==\n");
            } else {
                report.append("\n== launched ==\n");
            }
            report.append(app.describe());
            report.append("screenshot: ").append(png).append(" (").append(app.screenshot(png)).append(")\n");
            out.getParentFile().mkdirs();
            Files.write(out.toPath(), report.toString().getBytes(StandardCharsets.UTF_8));
            System.out.println(report);
        } finally {
            app.close();
        }
    }

    private static String[] credentials(String spec) {
        int colon = spec.indexOf(':');
        if (colon <= 0) {
            throw new IllegalArgumentException("want loginId:password, got " + spec);
        }
        return new String[]{spec.substring(0, colon), spec.substring(colon + 1)};
    }
}

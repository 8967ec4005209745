package elroza.snapower.com.elroza;
// scratch runner (h6), to be deleted
public class Single {
    public static void main(String[] a) throws Exception {
        org.junit.runner.Request r = a.length > 1 ? org.junit.runner.Request.method(Class.forName(a[0]), a[1]) : org.junit.runner.Request.aClass(Class.forName(a[0]));
        org.junit.runner.Result res = new org.junit.runner.JUnitCore().run(r);
        for (org.junit.runner.notification.Failure f : res.getFailures()) { System.out.println("FAIL " + f.getTestHeader()); f.getException().printStackTrace(System.out); }
        System.out.println("run " + res.getRunCount() + " failed " + res.getFailureCount());
        System.exit(0);
    }
}

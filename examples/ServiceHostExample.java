// Plays the part of the org.cloudstack service container: configures, starts, asks and stops the service.
import com.torsanex.metarepository.RepositoryManager;

public class ServiceHostExample {

    // Arguments: repositoryDir sharePath type pattern file...
    public static void main(String[] args) {
        RepositoryManager mgr = new RepositoryManager();
        mgr.setRepositoryDir(args[0]);
        mgr.registerType(args[2], args[3]);
        mgr.init();
        for (int i = 4; i < args.length; i++) {
            System.out.println(mgr.getAbsolutePath(args[i], args[1], args[2]));
            System.out.println(mgr.getRepositaryPathForVersioning(args[i]));
        }
        mgr.shutdown();
        System.out.println("started: " + mgr.isStarted());
    }
}

// Stand-in for the outside org.cloudstack service framework, which no registry serves.
package org.cloudstack.core.service;

public interface ServiceLifeCycleIF {

    void init();

    boolean isStarted();

    void shutdown();
}

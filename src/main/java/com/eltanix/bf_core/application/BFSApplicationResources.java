package com.eltanix.bf_core.application;

/**
 * The classes the application provides to the modules, implemented by the application itself.
 */
public interface BFSApplicationResources {
    enum ClassType {
        ClassType_MainActivity
    }

    Class getClass(ClassType classType);
}

// Stand-in for the host IDE API: sections and weights of the Run menu.
package oracle.jdeveloper;

public interface JDeveloperMenuConstants {
    float SECTION_RUN_PROFILE = 5.0f;
    float WEIGHT_RUN_PROFILE_EXECUTION = 1.0f;
    float WEIGHT_RUN_PROFILE_MEMORY = 2.0f;
    float WEIGHT_RUN_PROFILE_LOAD = 3.0f;
}

// Stand-in for the host IDE API: section weights of the IDE menus.
package oracle.ide.controller;

public interface MenuConstants {
    float SECTION_VIEW_ALPHABETIZED_VIEWS = 2.0f;
}

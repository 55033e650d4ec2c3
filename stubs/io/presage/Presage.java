// Stand-in for the Presage SDK class (not the real SDK): only the members this project calls.
package io.presage;

public class Presage {
}

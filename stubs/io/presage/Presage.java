// Stand-in for the Presage (Ogury) SDK class (not the real SDK): only the members this project calls.
package io.presage;

public class Presage {
}

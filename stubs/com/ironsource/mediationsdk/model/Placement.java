// Stand-in for the IronSource mediation SDK's model.Placement; no video ever rewards, so none is made.
package com.ironsource.mediationsdk.model;

public class Placement {
}

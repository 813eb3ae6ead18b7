/*
 * Plain settings holder with public fields and setters, filled in before a graph is built.
 * Defaults are w and h of 400 and m of 25, corner values of -0.5 and 10.5 on both axes, a null ft
 * and showPost false; setDimensions and setCorners replace their groups together.
 */
package spreadsheet.tablegraphics;

import filetools.NetFileTool;

import ixvara.PrintTool;

public class GraphArguments {
    public PrintTool p;
    public DoubleArray a;
    public NetFileTool ft = null;
    public int w = 400;
    public int h = 400;
    public int m = 25;
    public float llx = (float) -0.5;
    public float lly = (float) -0.5;
    public float urx = (float) 10.5;
    public float ury = (float) 10.5;
    public boolean showPost = false; 
    public void setPrintTool(PrintTool printTool) {
	this.p = printTool;
    }
    public void setDoubleArray(DoubleArray doubleArray) {
	this.a = doubleArray;
    }
    public void setFileTool(NetFileTool ft) {
	this.ft = ft;
    }
    public void setShowPost(boolean showPost) {
	this.showPost = showPost;
    }
    public void setDimensions(int w, int h, int m) {
	this.w = w;
	this.h = h;
	this.m = m;
    }
    public void setCorners(float llx, float lly, float urx, float ury) {
	this.llx = llx;
	this.lly = lly;
	this.urx = urx;
	this.ury = ury;
    }
}

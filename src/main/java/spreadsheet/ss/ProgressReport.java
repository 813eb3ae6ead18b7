/*
 * Maps work split into sections onto a ProgressMonitor scale of 0 to MAX. init must come first and
 * is ignored while a monitor exists, so shutdown has to close one before the next init.
 * beginSection starts each section, and the register methods advance the count within it.
 */
package spreadsheet.ss;

import javax.swing.JFrame;
import javax.swing.ProgressMonitor;

public class ProgressReport {

  int sections;
  int sectionNo;
  int sectionLength;
  int count;
  int countCycle;

  final static int MAX = 1000;
  JFrame frame;
  ProgressMonitor bar;

  public ProgressReport( JFrame f ) {
	frame = f;
  }
  
  public void shutdown() {
	if ( bar == null )
	  return;
	bar.setProgress( MAX );
	bar.close();
	bar = null;
  }  

  public void init( int sections,String msg ) {
	if ( bar != null )
	  return;
    this.sections = sections;
    sectionLength = MAX/sections;
    sectionNo = -1;
    bar = new ProgressMonitor( frame,null,msg,0,MAX );
    bar.setMillisToPopup( 1500 );
    bar.setProgress( 0 );
    bar.setNote( msg );
  }
    
  public void beginSection( int countCycle ) {
    this.countCycle = countCycle;
    sectionNo++;
    count = 0;
    updateBar();
  }

  public void setNote( String note ) {
	if ( bar == null )
	  return;
	bar.setNote( note );
  }
  
  public void registerEvent() {
    count++;
    updateBar();
  }

  public void registerEvents( int n ) {
	count = count + n;
	updateBar();
  }

  public void registerSectionPercentage( double p ) {
    count = (int) Math.floor( p*countCycle );
    updateBar();
  }

  public void updateBar() {
  	if ( bar == null )
	  return;
    // With 4 sections each spans 250; after the third beginSection, sectionNo 2 with countCycle 10
    // and count 4 gives 2*250 + 4*250/10 = 600. countCycle must be positive, since it divides
    // here.
    int s = count*sectionLength/countCycle;
    int p = sectionNo*sectionLength + s;
    bar.setProgress( Math.min( p,MAX ) );
  }
}

package plots;

import java.awt.Polygon;

/**
 * Affine map from plot units to canvas pixels. The linear part is m[0..3] and the translation is
 * m[4],m[5]; the y axis is flipped so larger y appears higher on screen.
 */
public class Matrix2d{
	/*  a 2D affine transformation matrix, which
	maps (x,y) to (x',y'), where
		x' = m[0]*x + m[1]*y + m[4]
		y' = m[2]*x + m[3]*y + m[5]
	*/
	public float []m={1,0,0,1,0,0};
	public int w;          // canvas width in pixels
	public int h;          // canvas height in pixels
	
	/**
	 * w and h must be set before setCorners, which reads them; the default is scale 1 with y
	 * flipped (m[3]=-1, m[5]=h).
	 */
	public Matrix2d(int lwidth,int lheight){
	w = lwidth;
	h = lheight;
	setCorners(0,0,lwidth,lheight);
	}
	
	public void setCorners(float xmin,float ymin,float xmax,float ymax){
	// make (xmin,ymin) map to (0,h) and (xmax,ymax) map to (w,0)
	m[2] = m[1] = 0;
	// Float division: equal xmin and xmax give Infinity or NaN, not an exception. Example: w=400
	// on [-2,2] gives m[0]=100 and m[4]=200, so x=-2 maps to 0.
	m[0] = w/(xmax-xmin);
	// Example: h=300 on [0,3] gives m[3]=-100 and m[5]=300, so y=3 maps to row 0 and y=0 to row
	// 300.
	m[3] = -h/(ymax-ymin);
	m[4] = -m[0]*xmin;
	m[5] = -m[3]*ymax;
	}
	
	/**
	 * Pixel (0,h) is the bottom-left corner and (w,0) the top-right under setCorners' mapping.
	 */
	public float []getCorners(){
	// returns [xmin,ymin,xmax,ymax] corresponding to the corners of the canvas
	float []ul=itransform(0,h);
	float []br=itransform(w,0);
	return new float []{ul[0],ul[1],br[0],br[1]};
	}
	
	public void setHeight(float ymin,float ymax){
	// make the y-range [ymin,ymax] and center the plot
	// horizontally at x=0 keeping the aspect ratio
	float dx = 0.5f*((float)w/h)*(ymax-ymin);
	setCorners(-dx,ymin,dx,ymax);
	}
	
	public float []pixel(){
	// returns the width and height of a pixel in plot units
	double[]p00=doubleitransform(0,0);
	double[]p11=doubleitransform(1,1);
	return new float []{
			(float)Math.abs(p11[0]-p00[0]),
			(float)Math.abs(p11[1]-p00[1])};
	}

	/**
	 * Angle is in radians; this is M*R, so the rotation happens in plot units about the plot
	 * origin and the translation is unchanged.
	 */
	public void rotate(float angle){
	// apply a rotation matrix with angle 'angle'
	double c=Math.cos(angle), s=Math.sin(angle);
	// a and b hold a row's new entries until both are computed, since each one reads both old
	// entries.
	float a,b;
	a = (float)(m[0]*c+m[1]*s);
	b = (float)(-m[0]*s+m[1]*c);
	m[0]=a; m[1]=b;
	a = (float)(m[2]*c+m[3]*s);
	b = (float)(-m[2]*s+m[3]*c);
	m[2]=a; m[3]=b;
	}
	/**
	 * Shift in plot units, taken through the current linear part (M*T).
	 */
	public void translate(float x,float y){
	// apply a translation by (x,y)
	m[4]+= m[0]*x+m[1]*y;
	m[5]+= m[2]*x+m[3]*y;
	}
	/**
	 * Shift in screen pixels, added directly to the translation (T*M).
	 */
	public void itranslate(int i,int j){
	// apply a translation by (i,j), integers
	m[4]+= i;
	m[5]+= j;
	}
	/**
	 * Scales plot units: a scales the x column (m[0],m[2]) and b the y column.
	 */
	public void scale(float a,float b){
	// scale by a in x-dir and b in y-dir
	m[0]*=a; m[1]*=b;
	m[2]*=a; m[3]*=b;
	}
	/**
	 * Static forms edit any 6-float array in place; the *ed forms return a new array and leave the
	 * input unchanged.
	 */
	public static void rotate(float []l,float angle){
	// apply a rotation matrix with angle 'angle'
	double c=Math.cos(angle), s=Math.sin(angle);
	float a,b;
	a = (float)(l[0]*c+l[1]*s);
	b = (float)(-l[0]*s+l[1]*c);
	l[0]=a; l[1]=b;
	a = (float)(l[2]*c+l[3]*s);
	b = (float)(-l[2]*s+l[3]*c);
	l[2]=a; l[3]=b;
	}
	public static void translate(float []l, float x, float y){
	// apply a translation by (x,y)
	l[4]+= l[0]*x+l[1]*y;
	l[5]+= l[2]*x+l[3]*y;
	}
	public static void itranslate(float []l, int i,int j){
	// apply a translation by (i,j)
	l[4]+=i;
	l[5]+=j;
	}
	public static void scale(float []l,float a,float b){
	// scale by a in x-dir and b in y-dir
	l[0]*=a; l[1]*=b;
	l[2]*=a; l[3]*=b;
	}
	public static float []rotated(float []l,float angle){
	// apply a rotation matrix with angle 'angle'
	float []r=new float[6];
	double c=Math.cos(angle), s=Math.sin(angle);
	r[0] = (float)(l[0]*c+l[1]*s);
	r[1] = (float)(-l[0]*s+l[1]*c);
	r[2] = (float)(l[2]*c+l[3]*s);
	r[3] = (float)(-l[2]*s+l[3]*c);
	r[4] = l[4];
	r[5] = l[5];
	return r;
	}
	public static float []translated(float []l,float x,float y){
	// apply a translation by (x,y)
	float []r=new float[6];
	r[0]=l[0]; r[1]=l[1]; r[2]=l[2]; r[3]=l[3];
	r[4]= l[4]+(l[0]*x+l[1]*y);
	r[5]= l[5]+(l[2]*x+l[3]*y);
	return r;
	}
	public static float []itranslated(float []l, int i,int j){
	// apply a translation by (i,j)
	float []r=new float[6];
	r[0]=l[0]; r[1]=l[1]; r[2]=l[2]; r[3]=l[3];
	r[4]=l[4]+i;
	r[5]=l[5]+j;
	return r;
	}
	public static float []scaled(float []l,float a,float b){
	// scale by a in x-dir and b in y-dir
	float []r=new float[6];
	r[0]=l[0]*a; r[1]=l[1]*b;
	r[2]=l[2]*a; r[3]=l[3]*b;
	r[4]=l[4]; r[5]=l[5];
	return r;
	}
	public float []rotated(float angle){
	// apply a rotation matrix with angle 'angle'
	float []r=new float[6];
	double c=Math.cos(angle), s=Math.sin(angle);
	r[0] = (float)(m[0]*c+m[1]*s);
	r[1] = (float)(-m[0]*s+m[1]*c);
	r[2] = (float)(m[2]*c+m[3]*s);
	r[3] = (float)(-m[2]*s+m[3]*c);
	r[4]=m[4]; r[5]=m[5];
	return r;
	}
	public float []translated(float x,float y){
	// apply a translation by (x,y)
	float []r=new float[6];
	r[0]=m[0]; r[1]=m[1]; r[2]=m[2]; r[3]=m[3];
	r[4]=m[4]+(m[0]*x+m[1]*y);
	r[5]=m[5]+(m[2]*x+m[3]*y);
	return r;
	}
	public float []itranslated(int x,int y){
	// apply a translation by (x,y)
	float []r=new float[6];
	r[0]=m[0]; r[1]=m[1]; r[2]=m[2]; r[3]=m[3];
	r[4]=m[4]+x;
	r[5]=m[5]+y;
	return r;
	}
	public float []scaled(float a,float b){
	// scale by a in x-dir and b in y-dir
	float []r=new float[6];
	r[0]=m[0]*a; r[1]=m[1]*b;
	r[2]=m[2]*a; r[3]=m[3]*b;
	r[4]=m[4]; r[5]=m[5];
	return r;
	}        
	static final int INFTY=16183;
	/**
	 * Values at or beyond ±INFTY, including infinities, clamp to the limit; NaN fails both tests
	 * and returns INFTY.
	 */
	public static int overflow(float f){
	if (-INFTY<f && f<INFTY) return Math.round(f);
	else if(f<=-INFTY) return -INFTY;
	else return INFTY;
	}
	public static int []transform(float []l,float x,float y){
	return new int []{
			(int)(l[0]*x+l[1]*y+l[4]),
			(int)(l[2]*x+l[3]*y+l[5])};
	}
	/**
	 * The (int) cast truncates toward zero, so -0.5 and 0.5 both give 0; NaN gives 0.
	 */
	public int []transform(float x,float y){
	// apply the transformation matrix, truncate result to integers
	return new int []{
			(int)(m[0]*x+m[1]*y+m[4]),
			(int)(m[2]*x+m[3]*y+m[5])};
	}
	public void transform(int [] p,float x,float y){
	// rewrite into array
	p[0]=(int)(m[0]*x+m[1]*y+m[4]);
	p[1]=(int)(m[2]*x+m[3]*y+m[5]);
	}
	public int []transform(float [] point){
	// apply the transformation matrix, truncate result to integers
	return new int []{
			(int)(m[0]*point[0]+m[1]*point[1]+m[4]),
			(int)(m[2]*point[0]+m[3]*point[1]+m[5])};
	}
	public static float []ftransform(float []l,float x,float y){
	return new float []{
			l[0]*x+l[1]*y+l[4],
			l[2]*x+l[3]*y+l[5]};
	}
	public float []ftransform(float x,float y){
	// apply the transformation matrix
	return new float []{
			m[0]*x+m[1]*y+m[4],
			m[2]*x+m[3]*y+m[5]};
	}
	public float []ftransform(float [] point){
	// apply the transformation matrix
	return new float []{
			m[0]*point[0]+m[1]*point[1]+m[4],
			m[2]*point[0]+m[3]*point[1]+m[5]};
	}
	/**
	 * One result per row of points; each row needs at least two entries.
	 */
	public static int [] xpoints(float []l,float [][] points){
	int[]it=new int[points.length];
	for(int i=0;i<points.length;i++) it[i]=(int)(l[0]*points[i][0]+l[1]*points[i][1]+l[4]);
	return it;
	}
	public static int [] ypoints(float []l,float [][] points){
	int[]it=new int[points.length];
	for(int i=0;i<points.length;i++) it[i]=(int)(l[2]*points[i][0]+l[3]*points[i][1]+l[5]);
	return it;
	}
	public int [] xpoints(float [][] points){
	int[]it=new int[points.length];
	for(int i=0;i<points.length;i++) it[i]=(int)(m[0]*points[i][0]+m[1]*points[i][1]+m[4]);
	return it;
	}
	public int [] ypoints(float [][] points){
	int[]it=new int[points.length];
	for(int i=0;i<points.length;i++) it[i]=(int)(m[2]*points[i][0]+m[3]*points[i][1]+m[5]);
	return it;
	}
	public Polygon polygon(float [][]points){
	return new Polygon(xpoints(points),ypoints(points),points.length);
	}

	/**
	 * The first corner is repeated to close the outline, since drawPolygon here only joins
	 * consecutive points.
	 */
	public Polygon rectangle(float x0, float y0, float x1, float y1){
	float [][] l=new float[5][2];
	l[0][0]=x0;	l[0][1]=y0;
	l[1][0]=x1;	l[1][1]=y0;
	l[2][0]=x1;	l[2][1]=y1;
	l[3][0]=x0;	l[3][1]=y1;
	l[4][0]=x0;	l[4][1]=y0;
	return polygon(l);    
	}

	public static Polygon polygon(float []l,float [][]points){
	return new Polygon(xpoints(l,points),ypoints(l,points),points.length);
	}

	public float []itransform(int x,int y){
	// apply the inverse of the transformation matrix
	// Determinant; it is zero after scale(0,…) and then gives Infinity or NaN.
	float D = (m[0] * m[3] - m[1] * m[2]);
	float dx = x - m[4];
	float dy = y - m[5];
	float X = (m[3] * dx - m[1] * dy)/D;
	dx = x - m[4];
	dy = y - m[5];
	float Y = (-m[2] * dx + m[0] * dy)/D;
	return new float []{X,Y};
	}
	public double []doubleitransform(int x,int y){
	// apply the inverse of the transformation matrix
	double D = (m[0] * m[3] - m[1] * m[2]);
	double dx = x - m[4];
	double dy = y - m[5];
	double X = (m[3] * dx - m[1] * dy)/D;
	dx = x - m[4];
	dy = y - m[5];
	double Y = (-m[2] * dx + m[0] * dy)/D;
	return new double []{X,Y};
	}
	public String toString(){
	String result=new String("");
	// Each entry gets a leading space, e.g. " 1.0 0.0 0.0 -1.0 0.0 300.0".
	for(int i=0;i<6;i++) result=result+" "+m[i];
	return result;
	}
	}

/*
 * Fixed-point number whose value is stored in a long scaled by 10000; inte caches the integer
 * part, truncated toward zero, and is recomputed after every change.
 */
package cymeRel;

public class Real {
	public static final int PRECISION = 10000;
	public long value = 0;
	public int inte = 0;

	public Real(int a){
		value= (long) a * PRECISION;
		toInteFrac();
	}

	public Real(Real a){
		value= a.value;
		toInteFrac();
	}

	public Real(long v){
		value=v;
		toInteFrac();
	}

	public Real(int a,int b){
		// Real(0,640) stores 640, meaning 0.064; Real(2,5000) stores 25000, meaning 2.5, with inte
		// 2.
		if (a!=0)
			value=((long) a *PRECISION+b);
		else
			value = b;
		toInteFrac();
	}

	public void Assign(int a,int b){
		if(a!=0)
			value=((long) a *PRECISION+b);
		else
			value = b;
		toInteFrac();
	}

	public void Plus(Real a){
		value+=a.value;
		toInteFrac();
	}

	public void Times(Real a){
		value*=a.value;
		value/=PRECISION;
		toInteFrac();
	}

	public void Times(long a){
		value *= a*PRECISION;
		value/=PRECISION;
		toInteFrac();
	}

	public void Copy(Real a){
		value=a.value;
		toInteFrac();
	}

	private void toInteFrac(){
		inte=(int)(value/PRECISION);
	}

	public String toString(){
		return String.valueOf(value);
	}
};

package syvodex.lib.util.example;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * This class represents a call and contains all the properties of the call. */

public class Example {

	private boolean isParamCall;

	private Example[] all;

	public boolean isParamCall() {
		return isParamCall;
	}

	public void setParamCall(boolean bln) {
		isParamCall = bln;
	}

	public void setAll(Example[] exs) {
		all = exs;
	}
	
	/**
	 * Call identification. */
	private String callId;

	public String getCallId() {
		return callId;
	}

	public void setCallId(String s) {
		callId = s;
	}

	private String shName;

	public String getShortName() {
		return shName;
	}

	public void setShName(String s) {
		shName = s;
	}
	
	/**
	 * Instance name of the objects containing methods. */
	private String instanceName;
    
	/** Get the variable name of the instance in which the method is invoked or
	 * the null value in case of constructor execution.
	 * @throws IllegalStateException if the method belongs to a business class */
	public String getInstanceName() throws IllegalStateException {
		// Business-class calls have no instance variable, so both the getter and the setter refuse
		// to run for them.
		if(businessClass)
		throw new IllegalStateException("Call this method only for helper types");
		return instanceName;
	}

	/** Set a variable name of the instance in which the method is invoked or
	 * the null value for constructor invocation.
	 * @param is instance name to set
	 * @throws IllegalStateException if the method belongs to a business class */
	public void setInstanceName(String is)  throws IllegalStateException {
		if(businessClass)
		throw new IllegalStateException("Call this method only for helper types");
		instanceName = is;
	}

	/**
	 * Example description. */
	private String exampleDesc;

	public String getExampleDesc() {
		return exampleDesc;
	}

	public void setExampleDesc(String s) {
		exampleDesc = s;
	}

	/**
	 * Method name. */
	private String methodName;

	public String getMethodName() {
		return methodName;
	}

	/**
	 * Rendering of the call being used in code. */
	private String call;

	public String getCall() {
		return call;
	}

	public void setCall(String s) {
		call = s;
	}

	/**
	 * The question. */
	private String question;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String s) {
		question = s;
	}

	/**
	 * Names of the parameters in case of parametrised call. */
	private String[] paramNames;

	public String[] getParamNames() {
		return paramNames;
	}

	public void setParamNames(String[] s) {
		paramNames = s;
	}

	private Type[] paramTypes;

	public Type[] getParamTypes() {
		return paramTypes;
	}

	/**
	 * Values of the parameters in case of parametrised call. */
	private String[] paramValues;

	public String[] getParamValues() {
		return paramValues;
	}

	public void setParamValues(String[] s) {
		paramValues = s;
		// The caller's array is kept as given and also copied, so later changes to that array show
		// in getParamValues but not in getParamTexts. A null array throws NullPointerException
		// here.
		paramTexts = s.clone();
	}

	private String[] paramTexts;

	public String[] getParamTexts() {
		return paramTexts;
	}

	/** Identify which of the parameters is a call to any other method with its
	 * own identifier and set the <code>isRef</code> array for each paramter. */
	public void validate() throws Exception {
		// Needs setParamValues and setAll first, and every call in all must have a non-null call
		// id. A parameter counts as a reference when its value equals some call's id.
		isRef = new boolean[paramValues.length];
		for(int i = 0; i < paramValues.length; i++) {
			for(int j = 0; j < all.length; j++) {
				if(all[j].getCallId().equals(paramValues[i])) isRef[i] = true;
			}
		}
	}

	private boolean[] isRef;

	public boolean[] getIsRef() {
		return isRef;
	}

	/**
	 * Correct answer to the question including the result. */
	private String answer;

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String s) {
		answer = s;
	}
		
	Method method;

	/**
	 * An instance of the result, to get the actual class by
	 * <code>result.getClass()</code>. */
	private Object result;

	/**
	 * This method converts the type to its Java class. */
	public static Class getClass(Type t) {
		String typeName = t.name;
		int dimension = t.dim;
		Class cls = null;

		// The void type ignores the dimension, and a name not listed gives null rather than a
		// class.
		if("void".equals(typeName))  return void.class;
		else if("boolean".equals(typeName)) cls = boolean.class;
		else if("byte".equals(typeName)) cls = byte.class;
		else if("short".equals(typeName)) cls = short.class;
		else if("int".equals(typeName)) cls = int.class;
		else if("float".equals(typeName)) cls = float.class;
		else if("long".equals(typeName)) cls = long.class;
		else if("double".equals(typeName)) cls = double.class;
		else if("String".equals(typeName)) cls = "".getClass();
		else return null;

		// A zero-length array with dimension levels is built only to get its class. For example,
		// "int" with dimension 2 gives int[][]. A negative dimension throws
		// NegativeArraySizeException.
		return 0 == dimension ? cls : Array.newInstance(cls, new int[dimension]).getClass();
	}

	/**
	 * Same mapping as getClass(Type) but without void.
	 */
	private static Class getClass(String typeName, int dimension) {
		Class cls = null;

		if("boolean".equals(typeName)) cls = boolean.class;
		else if("byte".equals(typeName)) cls = byte.class;
		else if("short".equals(typeName)) cls = short.class;
		else if("int".equals(typeName)) cls = int.class;
		else if("float".equals(typeName)) cls = float.class;
		else if("long".equals(typeName)) cls = long.class;
		else if("double".equals(typeName)) cls = double.class;
		else if("String".equals(typeName)) cls = "".getClass();
		else return null;

		return 0 == dimension ? cls : Array.newInstance(cls, new int[dimension]).getClass();
	}

	/** Alternative name for the Excel execution. */
	private String xlMethodName;

	public String getXLMethodName() {
		return xlMethodName;
	}
	
	public void setXLMethodName(String xlName) {
		xlMethodName = xlName;
	}

	public void setMethod(String methodName, String[] values) throws Exception {
		this.methodName = methodName;

		// Values come in (type name, dimension) pairs, and the last pair is the return type, so
		// the length must be even and at least 2. For example,
		// {"int","0","double","1","String","0"} gives parameters int and double[] and return type
		// String. A dimension that is not a number throws NumberFormatException.
		int size = values.length;

		Type[] clss = new Type[size/2 - 1];
		for(int i = 0; i < size - 2; i = i + 2) {
			String typeName = values[i];
			int dimension = Integer.parseInt(values[i+1]);
			clss[i/2] = new Type(typeName, dimension);
		}
		paramTypes = clss;

		retType = new Type(values[size-2], Integer.parseInt(values[size-1]));
	}

	/** Return true if the param is primitive type, false otherwise. */
	static boolean isPrimitiveType(String clsName) {
		if("int".equals(clsName)) return true;
		else if("long".equals(clsName)) return true;
		else if("short".equals(clsName)) return true;
		else if("float".equals(clsName)) return true;
		else if("double".equals(clsName)) return true;
		else if("char".equals(clsName)) return true;
		else if("byte".equals(clsName)) return true;
		else if("boolean".equals(clsName)) return true;
		else return false;
	}

	static Object box(Class cls, String value) {
		// Numeric values are parsed by the wrapper constructors and throw NumberFormatException on
		// bad text. A char takes only the first character.
		if(null == value) throw new NullPointerException("");

		if(int.class.equals(cls)) {
			return new Integer(value);
		} else if(long.class.equals(cls)) {
			return new Long(value);
		} else if(short.class.equals(cls)) {
			return new Short(value);
		} else if(float.class.equals(cls)) {
			return new Float(value);
		} else if(double.class.equals(cls)) {
			return new Double(value);
		} else if(char.class.equals(cls)) {
			return new Character(value.charAt(0));
		} else if(byte.class.equals(cls)) {
			return new Byte(value);
		} else if(boolean.class.equals(cls)) {
			// Only the exact text "true" is true; any other text, including "TRUE", is false.
			return value.equals("true") ? Boolean.TRUE : Boolean.FALSE;
		} else if(String.class.equals(cls)) {
			return value;
		}
		return null;
	}

	/**
	 * Remark. This is text appended just before the answer. */
	private String remark;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String s) {
		remark = s;
	}

	/** A compiler readable return class name. */
	private Type retType;
	
	/** Return type of the method. */
	public Type getReturnType() {
		return retType;
	}

	/**
	 * Comment useful for testing and program understanding. */
	private String comment;

	public String getComment() {
		return comment;
	}

	public void setComment(String s) {
		comment = s;
	}

	/**
	 * Example identification. */
	private String exampleId;

	public String getExampleId() {
		return exampleId;
	}

	public void setExampleId(String s) {
		exampleId = s;
	}

	/**
	 * Number of Excel rows that are to be fetched to result array. */
	private int rowsNo4XL = -1;

	/**
	 * Number of Excel columns that are to be fetched  to result array. */
	private int colsNo4XL = -1;

	public int getRowsNo4XL() {
		return rowsNo4XL;
	}

	public int getColsNo4XL() {
		return colsNo4XL;
	}

	public void setRowsNo4XL(int n) {
		rowsNo4XL = n;
	}

	public void setColsNo4XL(int n) {
		colsNo4XL = n;
	}
	
	/** Is the method to be invoked a part of a business class ? */
	private boolean businessClass;
	
	public boolean isBusinessClass() {
		return businessClass;
	}
	
	public void setBusinessClass(boolean b) {
		businessClass = b;
	}
	
	/** Is the type other than one of the business class, i.e. constructor,
	 * helper method. */
	public boolean isHelperType() {
		return !businessClass;
	}
	
	/** Is a constructor ? */
	public boolean isConstructor() {
		// A null instance name is what marks a call as a constructor.
		return null == instanceName;
	}
}

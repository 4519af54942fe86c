/*
 * Annotation processor that, in its first round, turns each class annotated with @Presenter into
 * the source of a subclass named <Presenter>Impl in com.lanvezo.ott.mvp.framework.impl, and writes
 * one RegistTable class that maps each view name to that subclass. For each class, process sets
 * the shared name fields. It then has declarePackage, declareImport, declareClass, declareMethod,
 * declareInjectModelMethod and declareModelLifeCycleMethod append fragments, in that order, to one
 * buffer, and generateCodes writes that buffer through the Filer. declareMethod walks the class
 * and its nested interfaces, and buildMethod writes a forwarding or default body for each method
 * into the shared methodStr buffer.
 */
package com.lanvezo.ott.mvp.framework.annotation;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.tools.Diagnostic;
import javax.tools.JavaFileObject;

@SupportedAnnotationTypes("com.lanvezo.ott.mvp.framework.annotation.Presenter")
@SupportedSourceVersion(SourceVersion.RELEASE_6)
public class PresenterProcesser extends AbstractProcessor{
	
	private static final  String TARGET_PACKAGE = "com.lanvezo.ott.mvp.framework.impl";
	
	private static final String PRESENT_IMPL_END = "Impl";
	private static final String PRESENT_CALLBACK_END = "Callback";
	private static final String PRESENT_MODEL_END = "Model";
	
	/**
	 * Kinds of forwarding body for buildMethod; declareMethod uses -1 for the presenter's own
	 * methods, which get a default-value body instead.
	 */
	private static final int METHOD_KIND_CALLBACK = 2;
	private static final int METHOD_KIND_MODEL = 4;
	
	//for generating code fragment
	private static final String BLOCK_BEGIN = "{\n";
	private static final String BLOCK_END = "}\n";
	private static final String LINE_END = ";\n";
	private static final String CHANGE_ROW = "\n";
	
	
	/**
	 * Set on the first call of process so that later rounds return false at once; running again
	 * would ask the Filer to create RegistTable and every Impl a second time.
	 */
	private boolean alreadyRun = false;
	/**
	 * Collects generated methods across the recursive declareMethod calls for one class; process
	 * replaces it after each class so that methods don't carry over into the next Impl.
	 */
	private StringBuffer methodStr = new StringBuffer("");
	
	/**
	 * Per-class names set in process and declarePackage and read by declareClass, so the append
	 * chain in process must call declarePackage before declareClass.
	 */
	private String PACKAGE_NAME;
	private String PRESENT_CLASS;
	private String PRESENT_IMPL_CLASS;
	private String PRESENT_CALLBACK_CLASS;
	private String PRESENT_MODEL_CLASS;
	
	@Override
	public synchronized void init(ProcessingEnvironment processingEnv) {
		super.init(processingEnv);
	}

	@Override
	public boolean process(Set<? extends TypeElement> annotations,
			RoundEnvironment roundEnv) {
        if (alreadyRun) {
            return false;
        }
        else {
            alreadyRun = true;
        }
        log("=====================begin");
        // A null round environment ends processing with no files written, not even RegistTable.
        if(roundEnv == null){
        	return true;
        }
        
        Set<? extends Element> elements = roundEnv.getElementsAnnotatedWith(Presenter.class);
        // Maps each view name to its generated Impl class; a second presenter with the same view
        // replaces the first entry.
        HashMap<String, String> registTable = new HashMap<String, String>(0);
        for(Element e : elements){
            // Only classes are handled; @Presenter on an interface or any other kind of element is
            // skipped.
            if(e.getKind() == ElementKind.CLASS){
            	StringBuffer sb = new StringBuffer("");
            	TypeElement te = (TypeElement)e;
            	Presenter p = te.getAnnotation(Presenter.class);
            	String activityName = p.view();
            	String modelName = p.model();
            	
            	PRESENT_CLASS = te.getSimpleName().toString();
            	// For FooPresenter these give FooPresenterImpl, FooPresenter.Callback and
            	// FooPresenter.Model; declareClass later qualifies the last two with PACKAGE_NAME.
            	PRESENT_IMPL_CLASS = PRESENT_CLASS + PRESENT_IMPL_END;
            	PRESENT_CALLBACK_CLASS = PRESENT_CLASS + "." +PRESENT_CALLBACK_END;
            	PRESENT_MODEL_CLASS = PRESENT_CLASS + "." +PRESENT_MODEL_END;
                // Java evaluates the chained calls left to right, so declarePackage sets
                // PACKAGE_NAME before declareClass reads it.
                sb.append(declarePackage(te))
                  .append(declareImport())
                  .append(declareClass())
                  .append(declareMethod(te))
                  .append(declareInjectModelMethod(modelName))
                  .append(declareModelLifeCycleMethod())
                  .append(BLOCK_END);
                log(sb.toString());
                methodStr = new StringBuffer("");
//                generate Impl
                generateCodes(sb, TARGET_PACKAGE + "." + PRESENT_IMPL_CLASS);
                // The entry is added even if generateCodes failed, because that method only prints
                // its IOException.
                registTable.put(activityName, TARGET_PACKAGE + "." + PRESENT_IMPL_CLASS);
            }
        }
        
        log("=====================end");
//        generate regist table
        generateCodes(declareRegistTable(registTable), "com.lanvezo.ott.mvp.framework.RegistTable");
		return true;
	}
	
	private StringBuffer declarePackage(TypeElement e){
		StringBuffer packageStr = new StringBuffer("");
		if(e != null){
			// The annotated class must be top-level, since its enclosing element is cast to
			// PackageElement.
			PackageElement packageElement = (PackageElement)e.getEnclosingElement();
			PACKAGE_NAME = packageElement.getQualifiedName().toString();
			// The generated class goes into TARGET_PACKAGE rather than the presenter's package;
			// PACKAGE_NAME only qualifies the supertypes.
			packageStr.append("package ")
					  .append(TARGET_PACKAGE)
	                  .append(LINE_END);
		}
		return packageStr;
	}
	
	private StringBuffer declareImport(){
		StringBuffer importStr = new StringBuffer("");
		// Only java.util is imported, so every other type in the generated code has to appear
		// fully qualified.
		importStr.append(CHANGE_ROW)
		         .append(" import java.util.*; ")
		         .append(CHANGE_ROW);
		return importStr;
	}
	
	private StringBuffer declareClass(){
		StringBuffer classStr = new StringBuffer("");
		// For com.x.FooPresenter this yields public class FooPresenterImpl extends
		// com.x.FooPresenter implements com.x.FooPresenter.Callback, com.x.FooPresenter.Model{.
		classStr.append("public class ")
				.append(PRESENT_IMPL_CLASS)
				.append(" extends ")
	            .append(PACKAGE_NAME)
	            .append(".")
	            .append(PRESENT_CLASS)
	            .append(" implements ")
	            .append(PACKAGE_NAME)
	            .append(".")
	            .append(PRESENT_CALLBACK_CLASS)
	            .append(", ")
	            .append(PACKAGE_NAME)
	            .append(".")
	            .append(PRESENT_MODEL_CLASS)
	            .append(BLOCK_BEGIN);
		return classStr;		
	}

	/**
	 * Recurses into nested interfaces; the kind comes from the element's name suffix, so methods
	 * of Foo.Model forward to mModel and of Foo.Callback to mCallback, while the presenter's own
	 * abstract methods get empty bodies and its concrete and static ones are left to it.
	 */
	private StringBuffer declareMethod(Element te){
		if(te != null){
			int methodKind = -1;
			// A type element's toString is its qualified name, such as com.x.FooPresenter.Model,
			// so the kind is chosen by suffix; a presenter whose own name ends in Model or
			// Callback would take that kind.
			if(te.toString().endsWith(PRESENT_MODEL_END)){
				methodKind = METHOD_KIND_MODEL;
			}
			else if(te.toString().endsWith(PRESENT_CALLBACK_END)){
				methodKind = METHOD_KIND_CALLBACK;
			}
            List<? extends Element> enclosedElements = te.getEnclosedElements();
            for (Element element : enclosedElements) {
                // Interface methods are implicitly abstract, and the presenter's own methods are
                // taken only when abstract, so its concrete methods stay inherited.
                if (element.getKind() == ElementKind.METHOD && (methodKind != -1
                        || element.getModifiers().contains(Modifier.ABSTRACT))) {
                    methodStr.append(buildMethod(element, methodKind));
                }
                else if (element.getKind() == ElementKind.INTERFACE) {
                	// The recursive call appends to the same methodStr field, so its return value
                	// isn't used; nested classes that are not interfaces are not visited.
                	declareMethod(element);
        		}
            }
		}
		return methodStr;
		
	}
	
	private StringBuffer buildMethod(Element element, int methodKind){
		// This local buffer shadows the field, and declareMethod appends the result to the field.
		StringBuffer methodStr = new StringBuffer("");
		if(element != null){
			ExecutableElement e = (ExecutableElement)element;
			
			// An executable element's toString has the form name(type,type), e.g.
			// load(java.lang.String,int); here it only tells whether the method has parameters.
			String original = element.toString();
			log("original: " + original);
			
			String returnType = e.getReturnType().toString();
			boolean hasReturn;
			if("void".equals(returnType)){
				hasReturn = false;
			}
			else{
				hasReturn =true;
			}
			
			int startIndex = original.indexOf("(");
			int endIndex = original.indexOf(")");
			
			String methodName = e.getSimpleName().toString();
			log("methodName:" + methodName);
			
			StringBuffer exception = new StringBuffer("");
			
			// Thrown types are joined with commas and the trailing comma is removed, so two types
			// give throws A,B.
			for(TypeMirror ve : e.getThrownTypes()){
				if(ve != null){
					exception.append(ve.toString())
							 .append(",");
				}
			}
			
			int length = exception.length();
			if(length > 0){
				exception.replace(length-1, length, "");
			}
			boolean hasException;
			if(length > 0){
				hasException = true;
			}
			else{
				hasException = false;
			}
			
			StringBuffer declareParams = new StringBuffer("");
			StringBuffer realParam = new StringBuffer("");
			String originalParam = original.substring(startIndex + 1, endIndex);
			if (originalParam != null && !originalParam.isEmpty()) {
				// Parameter types come from the element's parameters, so generic types with several
				// arguments such as Map<K,V> stay whole.
				String[] parameters = new String[e.getParameters().size()];
				for (int i = 0; i < parameters.length; i++) {
					parameters[i] = e.getParameters().get(i).asType().toString();
				}
	
				// For load(java.lang.String,int) this builds declareParams java.lang.String
				// arg0,int arg1 and realParam arg0,arg1 once the trailing commas are cut below.
				for (int i = 0; i < parameters.length; i++) {
					 parameters[i] += " arg" + i + ",";
					 
					 declareParams.append(parameters[i]);
					 realParam.append("arg").append(i).append(",");
				}
				
				int lastSeperator = declareParams.lastIndexOf(",");
				declareParams.replace(lastSeperator, lastSeperator + 1, "");
				
				lastSeperator = realParam.lastIndexOf(",");
				realParam.replace(lastSeperator, lastSeperator + 1, "");
			}
			
			// The generated method is always public, whatever the declared access, with the return
			// type and parameter types copied and the parameters renamed arg0, arg1 and so on.
			methodStr.append("public ")
			         .append(returnType)
					 .append(" ")
					 .append(methodName)
					 .append("(")
					 .append(declareParams)
					 .append(") ");
			if(hasException){
				methodStr.append("throws ")
						 .append(exception);
			}
			methodStr.append(BLOCK_BEGIN)
					 .append(CHANGE_ROW);
			// For a non-void method, return comes before either the forwarded call or the default
			// value, e.g. return mModel.count(arg0);.
			if(hasReturn){
				methodStr.append("return ");
			}
			switch(methodKind){
			case METHOD_KIND_CALLBACK:
				methodStr.append("mCallback.")
						 .append(methodName)
						 .append("(")
						 .append(realParam)
						 .append("); ")
		                 .append(CHANGE_ROW);
				break;
			case METHOD_KIND_MODEL:
				methodStr.append("mModel.")
						 .append(methodName)
						 .append("(")
						 .append(realParam)
						 .append("); ")
				         .append(CHANGE_ROW);
				break;
			// Methods of any other kind get a body with no call, returning the type's default value.
			default:
				if(hasReturn){
					TypeKind kind = e.getReturnType().getKind();
					// boolean yields false, other primitives 0, which Java converts for long,
					// float, char and the rest, and references yield null.
					methodStr.append(kind == TypeKind.BOOLEAN ? "false" : kind.isPrimitive() ? "0" : "null")
							 .append(LINE_END);
				}
				break;
			}
			
			methodStr.append(BLOCK_END);		
		}
		return methodStr;
	}
	
	private StringBuffer declareInjectModelMethod(String modelName){
		StringBuffer methodStr = new StringBuffer("");
		// With an empty model name no createModule is emitted; otherwise the name is written as
		// given after new, so it must resolve from the impl package.
		if(modelName != null && !modelName.isEmpty()){
			methodStr.append("public void createModule() { " + CHANGE_ROW)
			         .append("mModel = new ")
			         .append(modelName)
			         .append("()")
			         .append(LINE_END)
			         .append(BLOCK_END);
		}
		return methodStr;
	}
	private StringBuffer declareModelLifeCycleMethod(){
		StringBuffer methodStr = new StringBuffer("");
		// Both hooks check mModel for null, so they do nothing before createModule has run.
		methodStr.append("public void onBind() { " + CHANGE_ROW)
		         .append("if (mModel != null) {\n mModel.onBind")
		         .append("();}\n")
		         .append(BLOCK_END);
		
		methodStr.append("public void onUnbind() { " + CHANGE_ROW)
        .append("if (mModel != null) {\n mModel.onUnbind")
        .append("();}\n")
        .append(BLOCK_END);
		
		return methodStr;
	}
	
	private StringBuffer declareRegistTable(HashMap<String, String> registTable){
		StringBuffer sb = new StringBuffer("");
		// RegistTable is package-private in com.lanvezo.ott.mvp.framework, and getPresenterClass
		// returns null for a view name that was never registered.
		sb.append("package com.lanvezo.ott.mvp.framework; \n")
		  .append(" import java.util.HashMap;\n")
		  .append("class RegistTable { \n")
		  .append("static HashMap<String, String> table =  new HashMap<String, String>(0);\n")		
		  .append("static { \n");
		Set<Map.Entry<String, String>> entries = registTable.entrySet();   
        for (Map.Entry<String, String> entry : entries) {
             // Entries are emitted in HashMap iteration order, which has no effect on lookups.
             sb.append("table.put(\"" + entry.getKey() + "\", \"" + entry.getValue() + "\");\n");
         }  
		sb.append(BLOCK_END)
		  .append("static String getPresenterClass(String activityName) {\n")
		  .append("return table.get(activityName);\n")
		  .append(BLOCK_END)
		  .append("}");
		
		return sb;
	}
	
	private void generateCodes(StringBuffer sb, String className) {
		log("generateCodes");
		try {
			// createSourceFile throws FilerException, an IOException, for a name already created
			// in this run; any such failure is printed and compilation continues without the file.
			JavaFileObject jfo = processingEnv.getFiler().createSourceFile(className);
			Writer writer = jfo.openWriter();
			writer.write(sb.toString());
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void log(String log) {
		// NOTE diagnostics show in the build output without failing the compile.
		processingEnv.getMessager().printMessage(Diagnostic.Kind.NOTE, log);
	}
 
}

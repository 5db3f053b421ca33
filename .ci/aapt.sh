# Unpacks the AARs into the class path and makes R and the resource apk with Debian's aapt.
set -e
t=target; mkdir -p $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
S=""; P=""
for a in $t/aars/*.aar; do
  d=${a%.aar}; mkdir -p $d; (cd $d && unzip -qo ../$(basename $a))
  [ -f $d/classes.jar ] && (cd $t/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*')
  [ -d $d/res ] && S="$S -S $d/res"
  p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2); P="$P:$p"
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S \
  --extra-packages ${P#:} -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P2
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.galriren.ingamelibrary
P2

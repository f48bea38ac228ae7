package location

import androidx.lifecycle.MutableLiveData

/** Stand-in for the host's location permit (the union app's): whether seats may show location. */
object LocationPermitManager {
    private val permit = MutableLiveData<Boolean>()

    @JvmStatic
    fun getLocationPermit(): MutableLiveData<Boolean> = permit
}

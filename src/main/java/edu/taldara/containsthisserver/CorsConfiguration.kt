/*
 * Plugs into Spring MVC through WebMvcConfigurer and, as a Configuration bean, is applied at
 * startup; its one mapping lets browsers make cross-origin OPTIONS, GET, PUT and POST requests to
 * any path.
 */
package edu.taldara.containsthisserver

import org.springframework.context.annotation.Configuration
import org.springframework.http.HttpMethod
import org.springframework.web.servlet.config.annotation.CorsRegistry
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer

@Configuration
class CorsConfiguration: WebMvcConfigurer {
    // configures CORS, allows javascript clients from different websites
        // to access the response content
    override fun addCorsMappings(registry: CorsRegistry) {
        // The double-star pattern also matches nested paths.
        registry.addMapping("/**")
            .allowedMethods(
                HttpMethod.OPTIONS.name(),
                HttpMethod.GET.name(),
                HttpMethod.PUT.name(),
                HttpMethod.POST.name(),
            )
    }
}
